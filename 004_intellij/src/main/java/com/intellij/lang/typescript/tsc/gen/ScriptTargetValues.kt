/*
 * Numbers ECMAScript targets in ascending order from ES3 = 0 to ES2024 = 11, so targets can be
 * compared with < and >.
 */
package com.intellij.lang.typescript.tsc.gen

object ScriptTargetValues {
    val ES3 = 0;
    val ES5 = 1;
    val ES2015 = 2;
    val ES2016 = 3;
    val ES2017 = 4;
    val ES2018 = 5;
    val ES2019 = 6;
    val ES2020 = 7;
    val ES2021: Int = 8;
    val ES2022: Int = 9;
    val ES2023: Int = 10;
    val ES2024: Int = 11;
    /**
     * ESNext jumps to 99 and JSON to 100, leaving room after ES2024; Latest below equals 99.
     */
    val ESNext = 99;
    val JSON = 100;
    val Latest = ScriptTargetValues.ESNext;
}
