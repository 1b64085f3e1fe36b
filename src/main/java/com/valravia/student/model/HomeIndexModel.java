/*
 * Serializable summary of a home page's study figures: the last chapter and knowledge point,
 * progress counts, paper and topic totals, and a correct rate kept as text.
 */
package com.valravia.student.model;

import com.common.lib.model.BaseModel;

import java.io.Serializable;

public class HomeIndexModel implements BaseModel, Serializable {
	
	
	public Chapter last_chapter;
	
	/**
	 * 上次学习
	 */
	public int last_knowledge_id;
	
	/**
	 * 知识点掌握的程度
	 */
	public int knowledge_progress;
	
	/**
	 * 考卷数量
	 */
	public int paper_amount;
	
	/**
	 *题目数量
	 */
	public int topic_amount;
	
	/**
	 * 进度
	 */
	public int question_progress;
	
	/**
	 * 做过的题目数量
	 */
	public int  question_done_amount; 
	
	/**
	 * 正确率
	 */
	public String right_rate;
	
	/**
	 * Being a non-static inner class, each Chapter keeps a hidden reference to its enclosing
	 * HomeIndexModel, so serializing a Chapter also writes out that model.
	 */
	public class Chapter implements Serializable {
		public String name;
		
	}

	public int getTopic_amount() {
		return topic_amount;
	}

	public int getPaper_amount() {
		return paper_amount;
	}

	public String getRight_rate() {
		return right_rate;
	}

}
