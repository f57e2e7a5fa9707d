package SyroVo;

import javax.speech.synthesis.SpeakableEvent;
import javax.speech.synthesis.SpeakableListener;

/**
 * This class simply listens for events and sets the state accordingly so that the appropriate
 * actions can be taken
 */
class SpeachListener implements SpeakableListener
{
	public void markerReached( SpeakableEvent speakableEvent )
	{
	};
        /** Speech has been cancelled */
	public void speakableCancelled(SpeakableEvent event) {
            SpeechController.S_isReading=false;
	}
        /** Text stopped it's self */
	public void speakableEnded(SpeakableEvent event) {
            SpeechController.S_isReading=false;
	}
        /** Speach paused */
	public void speakablePaused(SpeakableEvent event) {
            SpeechController.S_paused=true;
	}
        /** Speach resumed (un paused */
	public void speakableResumed(SpeakableEvent event) {
            SpeechController.S_paused=false;
	}
        /** Speach started */
	public void speakableStarted(SpeakableEvent event) {
            SpeechController.S_isReading=true;
	}
        /** Text queued to be spoken */
	public void topOfQueue(SpeakableEvent event) {
		System.out.println("[DEBUG]: Top of queue.");
	}

	@Override
	public void wordStarted(SpeakableEvent arg0) {
	}
}
