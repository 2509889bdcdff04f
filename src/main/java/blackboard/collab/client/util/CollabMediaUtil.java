package blackboard.collab.client.util;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.URL;

/**
 * Plays the client's sound effects.
 */
public class CollabMediaUtil {
	
	
	/**
	 * @param audioFileType the sound to play
	 * @param applet the applet used to load the audio clip
	 */
	public static void playAudioFile(SoundType audioFileType, Applet applet) {
		URL soundFileUrl = audioFileType.getUrl();
		AudioClip audioClip = applet.getAudioClip(soundFileUrl);
		audioClip.play();
	}
	


	/**
	 * Container class to identify the type of audio file
	 */
	public static final class SoundType {
		
		private String _audioFile = null; 
		
		/**
		 * The leading slash resolves the path from the classpath root, not from this class's
		 * package.
		 */
		public final static SoundType USER_ENTERED = new SoundType("/images/user_entered.au"); 
		public final static SoundType USER_EXITED = new SoundType("/images/user_exited.au");
		
		/**
		 * The private constructor means the two constants above are the only instances.
		 */
		private SoundType(String audioFile) {
			_audioFile = audioFile;
		}
		
		public String toString() {
			return _audioFile; 
		}
		
		public URL getUrl() {
			return getClass().getResource(_audioFile);
		}
		
		/**
		 * This overloads rather than overrides equals(Object), so collections still compare
		 * SoundType instances by identity.
		 */
		public boolean equals(SoundType obj) {
			if (obj.toString().equals(toString())) {
				return true; 
			} else {
				return false; 
			}
		}
		
	}


}
