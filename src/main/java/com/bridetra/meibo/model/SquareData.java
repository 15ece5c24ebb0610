/*
 * A square entry as public fields, with an int id and level plus string times.
 */
package com.bridetra.meibo.model;

public class SquareData {

    public int id;
    /**
     * 优先级
     */
    public int level;
    public String type;
    public String startTime;
    public String endTime;
    public String createTime;

}
