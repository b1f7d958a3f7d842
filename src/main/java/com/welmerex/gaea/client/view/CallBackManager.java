/*
 * Keeps a lock-guarded list of callback objects, each wrapped in a CallBackInfo and compared by
 * reference identity. put adds an object once, and isExist and remove look it up. dispose marks
 * the manager as exited and drops the list; after that, put and remove do nothing and isExist
 * returns false.
 */
package com.welmerex.gaea.client.view;

import com.welmerex.gaea.client.html.view.PageView;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class CallBackManager
{
	public static final String Log_tag = "CallBackManager";
	private static CallBackManager gInstance_;
	private boolean isExit_ = false;
	private final ReentrantLock lock_ = new ReentrantLock();
	private ArrayList<Object> callBackList_ = new ArrayList<Object>();

	public static CallBackManager getInstance()
	{
		if (gInstance_ == null)
		{
			gInstance_ = new CallBackManager();
		}
		return gInstance_;
	}

	/**
	 * Clears the shared instance without calling dispose, so the next getInstance call creates a
	 * new, empty manager.
	 */
	public static void exit()
	{
		gInstance_ = null;
	}

	public static class CallBackInfo
	{
		public Object pCallback_ = null;
		public PageView page_ = null;
	}

	/**
	 * An object already present by == is not added again, so a single remove takes it out
	 * completely.
	 */
	public void put(Object pCallBack)
	{
		if (!isExit_)
		{
			boolean isFind = false;
			lock_.lock();
			try
			{
				for (int i = 0; i < callBackList_.size(); i++)
				{
					CallBackInfo callBack = (CallBackInfo) callBackList_.get(i);
					if (callBack.pCallback_ == pCallBack)
					{
						isFind = true;
						break;
					}
				}
				if (!isFind)
				{
					CallBackInfo callBack = new CallBackInfo();
					callBack.pCallback_ = pCallBack;
					callBackList_.add(callBack);
				}
			}
			finally
			{
				lock_.unlock();
			}
		}
	}

	public boolean isExist(Object pCallBack)
	{
		if (isExit_)
		{
			return false;
		}
		boolean isFind = false;
		lock_.lock();
		try
		{
			for (int i = 0; i < callBackList_.size(); i++)
			{
				CallBackInfo callBack = (CallBackInfo) callBackList_.get(i);
				if (callBack.pCallback_ == pCallBack)
				{
					isFind = true;
					break;
				}
			}
		}
		finally
		{
			lock_.unlock();
		}
		return isFind;
	}

	public void remove(Object pCallBack)
	{
		if (!isExit_)
		{
			lock_.lock();
			try
			{
				for (int i = 0; i < callBackList_.size(); i++)
				{
					CallBackInfo callBack = (CallBackInfo) callBackList_.get(i);
					if (callBack.pCallback_ == pCallBack)
					{
						callBackList_.remove(i);
						break;
					}
				}
			}
			finally
			{
				lock_.unlock();
			}
		}
	}

	/**
	 * isExit_ is set under the lock before the list is nulled. put, isExist and remove test
	 * isExit_ first and skip the list once it is set.
	 */
	public void dispose()
	{
		lock_.lock();
		try
		{
			isExit_ = true;
			this.callBackList_.clear();
			this.callBackList_ = null;
		}
		finally
		{
			lock_.unlock();
		}
	}
}
