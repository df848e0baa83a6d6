/*
 * Lists shuffle off and on; toggle returns the opposite mode.
 */
package playlist;

import androidx.annotation.NonNull;

public enum ShuffleMode {

	OFF, 
    ON;
    
	@NonNull
	public ShuffleMode toggle() {
		switch (this) {
		case OFF:
			return ShuffleMode.ON;
		case ON:
			return ShuffleMode.OFF;
		}
		return ShuffleMode.OFF;
	}	
}
