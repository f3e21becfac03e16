/*
 * Turns a DataFrame into another DataFrame, steered by the given parameters.
 */
package com.zw.api

import org.apache.spark.sql.DataFrame

trait Transform extends Serializable {

  def transform(dataFrame: DataFrame, params: java.util.Map[String, Object]): DataFrame
}
