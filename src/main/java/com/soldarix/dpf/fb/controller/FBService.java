package com.soldarix.dpf.fb.controller;

/**
 * The service interface of Facebook service.
 */
public interface FBService {
}
