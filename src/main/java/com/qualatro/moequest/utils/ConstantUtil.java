package com.qualatro.moequest.utils;

public class ConstantUtil
{
    /** 1 until the version check's update text turns it to 0. */
    public static int xiaomiflag = 1;
}
