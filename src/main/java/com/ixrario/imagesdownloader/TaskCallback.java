package com.ixrario.imagesdownloader;

// Interfaccia "Observer" per gestire synk task

	interface TaskCallback {
		// Questo metodo verrà chiamato dall'oggetto "Subject"
		void onTaskDone();
	}
