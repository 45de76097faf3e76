/*
 * Lists the operations on stored Video records that AppDatabase hands out through dataBaseAction.
 */
package com.ixdatix.tapspott.util.database;

import com.ixdatix.tapspott.model.Video;

import java.util.List;

public interface OnDataBaseAction {

    List<Video> getAll();

    void insert(List<Video> videos);

    void update(Video video);

    void delete(Video video);

    void truncateData();
}
