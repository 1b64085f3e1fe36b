/*
 * Holds a subject's id, title, picture address, link and local picture resource id; the
 * four-argument constructor fills all of these except the picture address.
 */
package com.valravia.student.model;

import com.common.lib.model.BaseModel;

public class SubjectItem implements BaseModel {
	public SubjectItem(){}

    public int subject_id;
    public String title;
    public String pic_url;
    public String url;
    public int pic_resource;//resource
    public SubjectItem(int subject_id, String title, String url, int pic_resource) {
        super();
        this.subject_id = subject_id;
        this.title = title;
        this.url = url;
        this.pic_resource = pic_resource;
    }

}
