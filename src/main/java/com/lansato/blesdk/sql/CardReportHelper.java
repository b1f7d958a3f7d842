/*
 * Declares CardReportHelper, an empty class with no fields or methods.
 */
package com.lansato.blesdk.sql;

public class CardReportHelper {
}
