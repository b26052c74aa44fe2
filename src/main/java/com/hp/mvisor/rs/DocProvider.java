package com.hp.mvisor.rs;

import com.hp.sdn.adm.rsdoc.SelfRegisteringRSDocProvider;

import org.apache.felix.scr.annotations.Component;

/**
 * Registers the documentation of the mvisor REST API.
 */
@Component
public class DocProvider extends SelfRegisteringRSDocProvider {

	public DocProvider() {
		super("mvisor", "rsdoc", DocProvider.class.getClassLoader());
	}

}
