/*
 * Marker interface with no members of its own, implemented by both l_2 and its builder a.
 */
package com.google.firebase.remoteconfig.r;

import f.d.f.o_2;

public interface m_2 extends o_2 {
}
