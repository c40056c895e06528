/*
 * A subcategory's name and sort id, with no accessors of its own.
 */
package com.sytenia.metawp.http.response;

/**
 * 子分类（Category.subCateList 的元素）
 */
public class SubCateListBean {

    private String name;

    private int sortId;
}
