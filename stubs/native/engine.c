/*
 * Stand-in for the engine's native libraries that ssg4 loads before libgame: c++_shared, cxxrt,
 * dispatch, OpenAL, objc and foundation. Each is built from this file and holds nothing, so that
 * System.loadLibrary finds it; the engine itself is not rebuilt.
 */
int engine_stand_in;
