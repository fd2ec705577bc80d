// Stand-in for Baidu's map SDK Overlay: the type of the layers kept by a MapView.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
