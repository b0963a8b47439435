package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's Overlay (a map renderer's type; not rebuilt here).
 */
public abstract class Overlay {
}
