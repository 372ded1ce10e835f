/*
 * A fixed set of daemon workers created once by createSingleInstance share one queue, guarded by
 * its own monitor. addTask appends a task and wakes one waiting worker. Each worker takes tasks
 * from the head and runs them outside the lock. removeFromThreadPool drops only tasks still
 * queued. getInstance returns null until createSingleInstance has run.
 */
package com.obvedor.common.threadpool;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A fixed number of worker threads that run queued tasks in order; each task carries a type, so
 * the queued tasks of one type can be dropped together.
 */
public class ThreadPool {

	private static ThreadPool instance = null;

	private final LinkedList<RunnableObject> queue = new LinkedList<RunnableObject>();

	private ThreadPool(int numOfThreads) {
		for (int i = 0; i < numOfThreads; i++) {
			Thread worker = new Thread(new Runnable() {
				public void run() {
					while (true) {
						RunnableObject task;
						synchronized (queue) {
							// A loop, not an if: a woken worker re-checks, because another worker
							// may already have taken the task.
							while (queue.isEmpty()) {
								try {
									queue.wait();
								} catch (InterruptedException e) {
									return;
								}
							}
							task = queue.removeFirst();
						}
						// A RuntimeException is printed so this worker keeps serving; an Error
						// ends the thread.
						try {
							task.getRunnable().run();
						} catch (RuntimeException e) {
							e.printStackTrace();
						}
					}
				}
			}, "ThreadPool-" + i);
			worker.setDaemon(true);
			worker.start();
		}
	}

	public static synchronized void createSingleInstance(int numOfThreads) {
		if (instance == null) {
			instance = new ThreadPool(numOfThreads);
		}
	}

	public static ThreadPool getInstance() {
		return instance;
	}

	public void addTask(Runnable r, int type) {
		synchronized (queue) {
			queue.addLast(new RunnableObject(r, type));
			queue.notify();
		}
	}

	public void removeFromThreadPool(int type) {
		synchronized (queue) {
			Iterator<RunnableObject> it = queue.iterator();
			while (it.hasNext()) {
				if (it.next().getRequestType() == type) {
					it.remove();
				}
			}
		}
	}
}
