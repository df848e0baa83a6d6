/*
 * Lists the repeat modes; cycle steps NONE, ALL, ONE in a loop, while toggleAll switches NONE and
 * ALL and maps ONE to NONE.
 */
package playlist;

import androidx.annotation.NonNull;

public enum RepeatMode2 {

	NONE, 
    ALL, 
    ONE;
    
	@NonNull
	public RepeatMode2 cycle() {
		switch (this) {
		case NONE:
			return ALL;
		case ALL:
			return ONE;
		case ONE:
			return NONE;
		}
		return NONE;
	}
	
	@NonNull
	public RepeatMode2 toggleAll() {
		switch (this) {
		case NONE:
			return ALL;
		case ALL:
			return NONE;
		}
		return NONE;
	}
}
