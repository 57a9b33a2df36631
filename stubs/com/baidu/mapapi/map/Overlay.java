// Stand-in for the Baidu map SDK: a thing put on the map.
package com.baidu.mapapi.map;

public class Overlay {
}
