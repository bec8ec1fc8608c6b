/*
 * Declares adding and removing the link records between an expert, given by id, and a project.
 */
package kd.scm.bid.business.basedata;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * The links between experts and projects.
 */
public interface IProficientService {
    void insertProficientProByIds(Long proficientId, DynamicObject project);

    void deleteProficientProByField(Long proficientId, DynamicObject project);
}
