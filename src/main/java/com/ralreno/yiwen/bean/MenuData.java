package com.ralreno.yiwen.bean;

import java.io.Serializable;

/**
 * A custom menu entry of a public account; kept inside the Serializable PublicAccountData.
 */
public class MenuData implements Serializable {

    private static final long serialVersionUID = 1L;
}
