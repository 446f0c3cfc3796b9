package com.quatatec.openapi.business.modules.api.service;
