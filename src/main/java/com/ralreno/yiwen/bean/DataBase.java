/*
 * Base response holder with a STATUS code and a DESC text, both strings exposed only through
 * getters and setters.
 */
package com.ralreno.yiwen.bean;

/**
 * 
 * 后台返回的数据 基础类
 *
 */
public class DataBase
{
 /**
  * Private, so subclasses and callers must use getSTATUS and setSTATUS.
  */
 private String STATUS;
 private String DESC;
 public String getSTATUS() {
	return STATUS;
}
public void setSTATUS(String sTATUS) {
	STATUS = sTATUS;
}
/**
  * 如果请求出问题或者没有数据就会有提示语
  */
 public String getDESC() {
	return DESC;
}
public void setDESC(String dESC) {
	DESC = dESC;
}

}
