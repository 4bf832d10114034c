/*
 * XStream maps each item child of guide_images into the item list, since the implicit collection
 * has no wrapping element.
 */
package com.telvolio.webapp.modes;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

/**
 * 引导页图片名称列表
 */
@XStreamAlias("guide_images")
public class GuideImages {
    @XStreamImplicit(itemFieldName = "item")
    private List<String> item;

    public List<String> getItem() {
        return item;
    }
}
