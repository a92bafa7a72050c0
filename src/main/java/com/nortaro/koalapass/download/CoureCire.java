package com.nortaro.koalapass.download;

public class CoureCire {

    private String name;  //课程名称
    private String mobile ;//电话号
	private int spintone;  //完成状态
    private int spinttow;
    private long splongone;  //开始时间毫秒
    private long splongtow;
    private long endlong;   //结束时间毫秒
    private long splongthree;  //保存时间
    private String spstrone; //开始时间
    private String spstrtow;
    private String endtime;  //结束时间
    private String spstrthree;  //保存时间
    private String typeid;  //课程表id
    private int spintthree;  //记录编号
}
