/*
 * Holds a task number and its request parameters. The raw Map passed to the constructor is stored,
 * unchecked, as Map<String, String>.
 */
package com.kz.service;

import java.util.Map;

/**
 * 任务: MainService 按任务号调用 DataService, 参数即请求参数
 */
public class Task {

	private int taskID;
	private Map<String, String> taskParam;

	@SuppressWarnings("unchecked")
	public Task(int taskID, Map taskParam) {
		this.taskID = taskID;
		this.taskParam = taskParam;
	}

	public int getTaskID() {
		return taskID;
	}

	public Map<String, String> getTaskParam() {
		return taskParam;
	}
}
