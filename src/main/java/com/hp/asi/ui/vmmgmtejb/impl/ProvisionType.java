/*
 * Six constants naming the create, clone, expand and delete operations on VMs, DSs and volumes.
 */
package com.hp.asi.ui.vmmgmtejb.impl;

public enum ProvisionType {
	CLONE_VM,
	CREATE_VM,
	CREATE_DS,
	EXPAND_DS, DELETE_VOLUME, DELETE_DS;
}
