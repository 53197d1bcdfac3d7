package now.getlinked.mac.features.adapters
