package com.fentaza.iConnect.acl;

import java.util.EventListener;

/**
 * Only one such listener may be registered per connection.
 */
public
interface ACLConnectionAuthListener extends EventListener
{
	/**
	 *	Called to validate the host-provided certificate. Use
	 *	ACLConnectionAuthEvent.accept() to accept or reject it.
	 */
	void validateCert(ACLConnectionAuthEvent e);
}
