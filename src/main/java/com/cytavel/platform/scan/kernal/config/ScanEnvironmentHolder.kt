/*
 * Wraps one IScanEnvironment so it can be held and replaced as a single value.
 */
package com.cytavel.platform.scan.kernal.config

class ScanEnvironmentHolder(val environment: IScanEnvironment)
