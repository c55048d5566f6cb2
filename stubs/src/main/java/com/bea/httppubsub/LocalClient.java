/*
 * Stand-in for a server-side client of the WebLogic HTTP publish-subscribe server API, which no
 * public registry serves: the publisher named in each publication.
 */
package com.bea.httppubsub;

public class LocalClient {
}
