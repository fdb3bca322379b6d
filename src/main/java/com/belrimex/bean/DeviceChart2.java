/*
 * Chart record with string lists X, SelfDev and RangeDev. It also serves as its own Comparator, so
 * a list of charts can be sorted by Type.
 */
package com.belrimex.bean;

import java.util.Comparator;
import java.util.List;

/**
 * Type "1" 为折线图，其它为柱状图；LineName 为逗号分隔的曲线名。作为比较器时按 Type 排序。
 */
public class DeviceChart2 implements Comparator<DeviceChart2> {
    private String Name;
    private String Title;
    private String Type;
    private String LineName;
    private List<String> X;
    private List<String> SelfDev;
    private List<String> RangeDev;

    public String getName() {
        return Name;
    }

    public String getTitle() {
        return Title;
    }

    public String getType() {
        return Type;
    }

    public String getLineName() {
        return LineName;
    }

    public List<String> getX() {
        return X;
    }

    public List<String> getSelfDev() {
        return SelfDev;
    }

    public List<String> getRangeDev() {
        return RangeDev;
    }

    /**
     * Compares Type as strings, so "1" sorts before "2", but "10" also sorts before "2". A null
     * Type throws NullPointerException. Any instance works as the sorter, e.g.
     * Collections.sort(list, new DeviceChart2()).
     */
    @Override
    public int compare(DeviceChart2 o1, DeviceChart2 o2) {
        return o1.getType().compareTo(o2.getType());
    }
}
