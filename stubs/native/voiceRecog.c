/* Stand-in for the sound-wave recognition native library (libvoiceRecog); not the vendor's code.
   The app only loads it (System.loadLibrary("voiceRecog")) and calls nothing in it. */
int JNI_OnLoad(void *vm, void *reserved)
{
	(void) vm;
	(void) reserved;
	return 0x00010006; /* JNI_VERSION_1_6 */
}
