package com.ralreno.yiwen.bean;

/**
 * A plain server reply carrying STATUS and DESC: the same as DataBase.
 */
public class SimpleBean extends DataBase {
}
