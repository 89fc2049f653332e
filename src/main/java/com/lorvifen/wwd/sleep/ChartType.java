/*
 * Chart styles that MyChartView accepts: straight segments between points, or smoothed cubic
 * curves.
 */
package com.lorvifen.wwd.sleep;

public enum ChartType {
	Line,Curve
}
