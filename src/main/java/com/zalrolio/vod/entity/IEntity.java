/*
 * Contract for cache entries: EntityCache calls release on an item it evicts.
 */
package com.zalrolio.vod.entity;

public interface IEntity {
	public void release();
}
