/*
 * Holds one reply; StatusModel stores the returned status string as its id.
 */
package com.galvador.bakerdroid.Status;

import com.galvador.bakerdroid.Base.AbstractProperty;

public class Status extends AbstractProperty {
}
