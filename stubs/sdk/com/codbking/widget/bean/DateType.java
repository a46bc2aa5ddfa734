// Stand-in for the codbking date picker's picker types (only year-month-day is used).
package com.codbking.widget.bean;

public enum DateType {
    TYPE_YMD
}
