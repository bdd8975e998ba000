/*
 * Lets java.util.Observer instances be registered and removed one at a time.
 */
package com.seldevo.yicheng.interfaces;

import java.util.Observer;

public interface IObserver {
	void addOneObserver(Observer observer);

	void deleteOneObserver(Observer observer);
}
