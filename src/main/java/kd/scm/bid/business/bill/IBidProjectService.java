/*
 * Declares loading a whole bid project by its id.
 */
package kd.scm.bid.business.bill;

import kd.bos.dataentity.entity.DynamicObject;

public interface IBidProjectService {
    DynamicObject getBidProjectAllById(Long id);
}
