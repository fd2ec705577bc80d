// Stand-in for Baidu's map SDK MKSearch: only named as a field type, no search is made.
package com.baidu.mapapi.search;

public class MKSearch {
}
