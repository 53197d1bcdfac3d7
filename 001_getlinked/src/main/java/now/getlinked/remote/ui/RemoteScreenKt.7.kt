package now.getlinked.remote.ui
