/*
 * Serializable holder of one name, written through its only setter.
 */
package com.zw.platform.domain.basicinfo;

import java.io.Serializable;

/**
 * 从业人员.
 */
public class ProfessionalsInfo implements Serializable {

    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
