/*
 * Serializable type that hands out its items as a List of Entity subtypes.
 */
package com.nortaro.koalapass.bean;

import java.io.Serializable;
import java.util.List;

public interface ListEntity<T extends Entity> extends Serializable {

	List<T> getList();
}
