/*
 * Public fields: vno holds the version string, datas the entry strings.
 */
package com.telvolio.webapp.modes;

import java.util.List;

/**
 * 过滤表接口返回：新版本号与它的全部条目
 */
public class FilterIps {
    public String vno;
    public List<String> datas;
}
