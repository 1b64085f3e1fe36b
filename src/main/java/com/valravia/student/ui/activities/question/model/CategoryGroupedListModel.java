/*
 * Carries a three-level category tree: the outer list holds tagged groups, each group holds
 * categories, and each category holds CategoryItemChildModel leaves. The nested types are
 * Serializable but, unlike the outer class, not BaseModel. Every array stays null until its setter
 * runs.
 */
package com.valravia.student.ui.activities.question.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.common.lib.model.BaseModel;

import java.io.Serializable;

/**
 * Categories grouped in three levels: group, category, child category.
 */
public class CategoryGroupedListModel implements BaseModel, Serializable {
    private CategoryGroupedItemModel[] list;

    public CategoryGroupedItemModel[] getList() {
        return list;
    }

    public void setList(CategoryGroupedItemModel[] list) {
        this.list = list;
    }

    /**
     * A group of categories under its tag name.
     */
    public static class CategoryGroupedItemModel implements Serializable {
        /**
         * fastjson's JSONField maps the JSON key tag_name onto tagName, so renaming the Java field
         * does not change the key that is read.
         */
        @JSONField(name = "tag_name")
        private String tagName;
        /**
         * Inside this group, CategoryItemModel means the nested class below, which shadows the
         * package-level CategoryItemModel; its children are CategoryItemChildModel leaves, not
         * further categories.
         */
        private CategoryItemModel[] children;

        public String getTagName() {
            return tagName;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public CategoryItemModel[] getChildren() {
            return children;
        }

        public void setChildren(CategoryItemModel[] children) {
            this.children = children;
        }

        /**
         * A category with its child categories.
         */
        public static class CategoryItemModel implements Serializable {
            private int id;
            private String name;
            private CategoryItemChildModel[] children;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public CategoryItemChildModel[] getChildren() {
                return children;
            }

            public void setChildren(CategoryItemChildModel[] children) {
                this.children = children;
            }
        }
    }
}
