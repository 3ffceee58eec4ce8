package com.company.shequ.server;

/** The work service the keep-alive family guards (WorkServiceManager.init in CommApplication); it adds no work of its own. */
public class WorkService extends AbsWorkService {
}
