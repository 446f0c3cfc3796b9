package com.quatatec.openapi.common.request;

import com.quatatec.openapi.common.retrofit.HttpService;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * The HttpRequest bean: HttpRequestHandler over a Retrofit HttpService that reads and writes JSON.
 * Every call passes its full url, so the base url is only a placeholder Retrofit requires.
 */
@Configuration
public class HttpRequestConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public HttpRequest httpRequest() {
        HttpService httpService = new Retrofit.Builder().baseUrl("http://localhost/")
                .addConverterFactory(JacksonConverterFactory.create()).build().create(HttpService.class);
        return new HttpRequestHandler(httpService);
    }
}
