package com.welmerex.clustering;

import com.baidu.mapapi.model.LatLng;

/**
 * Projects LatLng to/from (0, 0)-(worldWidth, worldWidth) world space.
 * <p/>
 * 在平面坐标与实际的经纬度坐标间进行转换的工具类
 */
public class SphericalMercatorProjection {

    /**
     * 地图世界的宽度
     */
    final double mWorldWidth;

    /**
     * @param worldWidth 定义地图世界的宽度
     */
    public SphericalMercatorProjection(double worldWidth) {
        this.mWorldWidth = worldWidth;
    }

    /**
     * 将给定的世界坐标(latLng)转换成平面坐标
     *
     * @param latLng 世界坐标
     * @return 平面坐标
     */
    public Point toPoint(LatLng latLng) {
        // Longitude maps linearly onto x; for example 0° gives x = 0.5, the middle of the world
        // width.
        double x = latLng.longitude / 360 + .5;
        double siny = Math.sin(Math.toRadians(latLng.latitude));
        // Mercator y is inverted so north is at the top; the equator gives 0.5, and ±90° makes the
        // log blow up to infinity.
        double y = 0.5 * Math.log((1 + siny) / (1 - siny)) / -(2 * Math.PI) + .5;
        return new Point(mWorldWidth * x, mWorldWidth * y);
    }

    /**
     * 将给定的平面坐标转成世界坐标
     *
     * @param point 平面坐标
     * @return 世界坐标
     */
    public LatLng toLatLng(Point point) {

        double x = (point.x / mWorldWidth - 0.5);
        double lng = x * 360;

        double y = (0.5 - (point.y / mWorldWidth));
        // Inverse of toPoint; y = 0.5 gives latitude 0.
        double lat = 90 - Math.toDegrees(Math.atan(Math.exp(-y * 2 * Math.PI)) * 2);

        return new LatLng(lat, lng);
    }
}
