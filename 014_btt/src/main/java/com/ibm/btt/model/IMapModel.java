/*
 * Model for child models stored under keys, with lookup, insertion, removal and key listing.
 */
package com.ibm.btt.model;

public interface IMapModel extends IModel {

    IModel get(Object key) throws ObjectNotFoundException;

    void put(Object key, IModel model);

    int size();

    Object[] keys();

    IModel remove(Object key) throws ObjectNotFoundException;
}
