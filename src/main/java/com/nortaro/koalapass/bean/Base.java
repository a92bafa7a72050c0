package com.nortaro.koalapass.bean;

import java.io.Serializable;

/**
 * Bean实体类基类，实现了Serializable可序列化接口
 */
public abstract class Base implements Serializable {
}
