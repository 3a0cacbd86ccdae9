/*
 * Room data-access interface that declares no queries or inserts.
 */
package com.norrimex.db.dao;

import androidx.room.Dao;

@Dao
public interface PageDao {
}
