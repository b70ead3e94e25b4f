<?xml version="1.0" encoding="UTF-8"?>
<!-- The client's help set (Constants.HELPSET_NAME): the home page and the map of help targets. -->
<helpset version="2.0">
	<title>PLA - Online Help</title>
	<maps>
		<homeID>home</homeID>
		<mapref location="help/Map.jhm"/>
	</maps>
</helpset>
