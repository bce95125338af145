package me.obnetor.service;

/**
 * @description 用于递归查询子部门
 */
public interface Sync_deptService {
    /**
     * 向下给递归查询出一级部门中的所有子部门
     * @param pid
     */
    public int SyncChildDept(int pid);
}
